package com.weldatra.defInterface;

/**
 * sdk初始化接口
 */
public interface InitListener {
    /**
     * 初始化成功
     *
     * @param data
     */
    void onsuccess(String data);

    /**
     * 初始化失败
     *
     * @param msg
     */
    void onfail(String msg);
}
