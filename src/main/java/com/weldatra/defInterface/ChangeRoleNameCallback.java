package com.weldatra.defInterface;

/**
 * Receives the role-name change result as a string once the request finishes.
 */
public interface ChangeRoleNameCallback {
    /**
     * 修改角色名称
     *
     * @param data 反馈结果
     */
    void callback(String data);
}
