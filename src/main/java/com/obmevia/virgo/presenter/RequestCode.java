package com.obmevia.virgo.presenter;

/**
 * Each constant's ordinal() is its position in this list, so inserting or reordering constants
 * shifts every code after it.
 */
public enum RequestCode {
    /**
     * INVALID_CODE is first (ordinal 0) and MAX_CODE is last, so every real code lies strictly
     * between them.
     */
    INVALID_CODE,
    ALL_KOL,  // 所有KOL类型列表
    JOIN_KOL, // 加入KOL阵营
    QUIT_KOL, // 退出KOL阵营
    KOL_RANK, // KOL贡献排行榜
    KOL_MONTH_RANK, // 月度KOL贡献排行榜

    KOL_USER_RANK, // 某一个KOL贡献排行榜
    KOL_USER_MONTH_RANK, // 某一个月度KOL贡献排行榜

    MY_FACTION,  // 我的阵营
    MY_CARE,     // Care 列表

    ADD_GRIP,       // 创建分组
    CHOOSE_GRIP,    // 设置为当前分组
    DELETE_GRIP,    // 删除分组
    UPDATE_GRIP_USER,   // 更新分组成员
    GRIP_LIST,      // 查询分组列表
    GRIP_USER_LIST,  // 获取某个分组的成员列表
    GRIP_LAST_USER,  // 获取同一个分组最近使用的人员列表
    QUERY_KOL,      // 查询某一个KOL信息
    KOL_DETAIL,     // 查询某一个KOL详细信息
    QUERY_FEED,     // 查询Feed信息
    UPDATE_KOL,     // 修改KOL
    USER_KOL_SCORE, // 用户贡献分
    QUERY_LIVE_ROOM, // 查询直播间信息

    /**
     * It sits apart from the other grip codes, so its ordinal follows QUERY_LIVE_ROOM, not
     * GRIP_LIST.
     */
    UPDATE_GRIP_NAME,    // 更新分组名称

    QUERY_PRODUCT_BRIEF,   // 查询商品简介列表
    PRODUCT_DETAIL,        // 商品详情
    GET_SHOP_CARTS,         // 获取购物车列表
    ADD_SHOP_CART,          // 添加到购物车
    UPDATE_SHOP_CART,       // 更新购物车
    DELETE_SHOP_CART,       // 删除购物车列表
    GET_ORDER_CONTACTS,     // 获取订单联系人
    ADD_ORDER_CONTACT,      // 添加订单联系人
    UPDATE_ORDER_CONTACT,   // 更新订单联系人
    DELETE_ORDER_CONTACT,   // 删除订单联系人
    CREATE_ORDER,           // 创建订单
    QUERY_ORDERS,           // 查询订单
    CANCEL_ORDER,           // 取消订单
    CONFIRM_ORDER_RECEIVED, // 确认收货,
    GET_ORDER_PAY_INFO,     // 获取订单支付信息
    QUERY_ONE_ORDER,        // 查询一个订单信息
    GET_COUNTRY_SHIP_FEE_LIST,  // 获取各个国家和相应的运费列表
    GET_COUNTRY_SHIP_FEE,   // 获取某一国家的运费
    GET_BRNTREE_TOKEN,      // 获取BRNTREE的令牌
    BRNTREE_PAY,            // BRNTREE 支付

    GET_TRAINING_LEVEL,         // 获取训练等级
    SET_TARGET_LEVEL,           // 设置目标等级
    GET_PLAN_ALL_DETAIL,        // 获取计划完整的信息
    GET_COURSE,                 // 获取课程
    GET_PERSONAL_GLOBAL_RANK,   // 获取个人在全球排名情况
    GET_FRIEND_RANK,            // 获取个人在朋友间排名情况
    GET_HISTORY_RANK,           // 获取个人历史平均排名情况

    GET_ALL_PLAN,               // 获取所有计划的定义
    GET_MY_PLAN,                // 获取我的计划安排情况
    GET_COURSES,                // 获取下一排课程安排
    GET_PK_BASIC_INFO,
    GET_PK_RECORDS,             // 根据条件查询PK日志
    GET_PK_RECORD_BY_ID,
    GET_FEED_LIST,
    GET_FEED_LIST_FROM_FIRST,
    GET_COURSES_BY_CATEGORY, // 获取相应类型的练习课程
    GET_ALL_CATEGORY,           // 获取所有课程类别定义的名称

    GET_PUSHUP_CALIBRATION,     // 获取俯卧撑标定信息
    SET_PUSHUP_CALIBRATION,     // 设置俯卧撑标定信息

    GET_BAND_CALIBRATION,       // 获取跳绳标定信息
    SET_BAND_CALIBRATION,       // 设置跳绳标定信息
    GET_BAND_LIST_CALIBRATION,  // 获取跳绳标定信息列表
    KOL_LIST,
    USER_RECOMMEND,
    LOGIN_BY_PHONE_NUMBER_PWD,       // 手机号 + 密码登录
    LOGIN_BY_PHONE_NUMBER_CODE,       // 手机号 + 验证码登录
    LOGIN_BY_WX,        // 微信登录
    LOGIN_BY_FB,        // FB登陆
    LOGIN_BY_XM,        // 第三方登录
    ACCESS_TOKEN_REQUEST, // access token申请

    VERIFY_CODE, // 申请验证码
    USER_INFO, // 获取用户信息
    /**
     * USER_INFO, GET_ONE_USER_INFO and GET_MORE_USER_INFO share one description but are three
     * separate codes.
     */
    GET_ONE_USER_INFO, // 获取用户信息
    GET_MORE_USER_INFO, // 获取用户信息
    GET_LEVEL_GOAL, // 获取升级信息
    GET_ALL_LEVEL_DEF, // 获取所有等级定义
    GET_HISTORY_LEVEL_INFO, // 获取用户历史定级信息

    GET_MONTH_SCORE, // 获取用户月评级信息
    GET_DAILY_SCORE, // 获取用户日评定信息
    /**
     * This is a separate constant from GET_DAILY_SCORE, so the two are never equal.
     */
    GET_DAILY_SCORE_V2, // 获取用户日评定信息 v2
    GET_DAILY_RECORD, // 获取用户日评定的详细信息

    GET_SCORE_LIKE_LIST, // 获取日评点赞列表
    UPDATE_SCORE_LIKE,   // 更新日评点赞接口
    GET_SCORE_COMMENT_LIST, // 获取日评评论列表
    ADD_SCORE_COMMENT,  // 添加日评评论
    DELETE_SCORE_COMMENT, // 删除日评评论

    GET_DEVICE_NAME_BY_SN,

    GET_MEDAL_LIST,
    GET_USER_MEDAL,
    SET_USER_CHOOSE_MEDAL,

    CREATE_GROUP,
    UPDATE_GROUP_NAME_AVATAR,
    QUIT_GROUP,

    /**
     * MAX_CODE must stay last so that it stays above every other ordinal.
     */
    MAX_CODE
}
