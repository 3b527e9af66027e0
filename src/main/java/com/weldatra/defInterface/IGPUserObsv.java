/*
 * Observer that receives a GPUserResult when a login finishes.
 */
package com.weldatra.defInterface;

public interface IGPUserObsv {
    void onFinish(GPUserResult result); //登录结果，参考GPUserResult结构体
}
