package com.lanlevan.module.net.user;

import com.lanlevan.module.net.player.PlayerData;

/**
 * 用户点赞(喜欢)的作品, 字段与作品数据相同 (接口 get_like)
 */
public class UserLike extends PlayerData {
}
