package com.bratetix.commonapp.pojo.user;

import java.io.Serializable;

/**
 * 用户登录过的一台设备；客户端不读取其中的字段。
 */
public class Device implements Serializable {
}
