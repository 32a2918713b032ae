package com.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class AppLoginDTO implements Serializable {

    /**
     * 用户id
     */
    private String userId;
    /**
     * 用户名
     */
    private String userName;
    /**
     * 密码
     */
    private String pwd;
    /**
     * 部门代码
     */
    private String deptId;
    /**
     * 用户姓名
     */
    private String realName;
    /**
     * 手机号
     */
    private String tel;
    /**
     * 邮箱地址
     */
    private String EMAIL;
    /**
     * 用户简介
     */
    private String userMemo;
    /**
     * 上班时间
     */
    private String startTime;
    /**
     * 地图Id
     */
    private String mapId;
    /**
     * 单位Id
     */
    private String dwId;
    /**
     * 绑定公用事业关系 ---绑定哪种关
     */
    private String binding;
    /**
     * 绑定公用事业关系 ---绑定哪个网格
     */
    private String valId;
    /**
     * 绑定公用事业关系 ---绑定哪种关哪个网格名称 ---下拉列表的值
     */
    private String wg;

    /**
     * 绑定公用事业关系 ---绑定哪种关哪个网格名称 ---当前绑定关系名称
     */
    private String isLight;

    /**
     * 部门名称
     */
    private String departName;
    /**
     * 单位名称
     */
    private String dwmc;

    /**
     * 登录token
     */
    private String token;

    /**
     * token 有效期过期时间
     */
    private long tokenExpireTime;

    /**
     * 刷新token
     */
    private String refreshToken;

}
