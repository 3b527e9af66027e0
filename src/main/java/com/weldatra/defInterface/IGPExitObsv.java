package com.weldatra.defInterface;

/**
 * Receives a GPExitResult whose code is one of the negative GPExitResult constants.
 */
public interface IGPExitObsv {
    void onExitFinish(GPExitResult result); //退出结果，参考 GPExitResult 结构
}
