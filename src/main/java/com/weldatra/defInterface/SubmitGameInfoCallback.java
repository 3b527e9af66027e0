package com.weldatra.defInterface;

/**
 * Receives the result of MCApiFactory.submitGameInfo as a string.
 */
public interface SubmitGameInfoCallback {
    /**
     * 游戏数据同步
     * @param data 反馈结果
     */
    void callback(String data);
}
