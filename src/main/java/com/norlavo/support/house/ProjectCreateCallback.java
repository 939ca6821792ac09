package com.norlavo.support.house;

/**
 * 项目回调
 */
public interface ProjectCreateCallback {
    /**
     * 项目创建成功回调
     *
     * @param houseId    房屋id
     * @param jsonStrSub 复合的项目信息
     */
    public void onProjectCreateSuccess(String houseId, String jsonStrSub);

    /**
     * 项目保存成功
     * @param taosPid
     */
    void onProjectSaved(long taosPid);

    /**
     * 项目创建取消回调
     */
    public void onProjectCreateCancel();

    /**
     * 项目创建失败回调
     *
     * @param code
     */
    public void onProjectCreateFailed(int code);


}
