package com.weldatra.defInterface;

/**
 * Called with the result of MCApiFactory.changePlayerLevel, as a string.
 */
public interface ChangePlayerLevelCallback {
    /**
     * 修改玩家等级
     * @param data 反馈结果
     */
    void callback(String data);
}
