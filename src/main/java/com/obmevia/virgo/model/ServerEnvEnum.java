/*
 * Server environments, each pairing a numeric env code with a string resource for its display
 * name, plus a lookup from a code back to its environment.
 */
package com.obmevia.virgo.model;

import com.obmevia.virgo.R;

/**
 * 服务器环境
 */
public enum ServerEnvEnum {
    ONLINE(0, R.string.server_online),
    SANDBOX(1, R.string.server_sandbox),
    HK(2, R.string.server_hk),
    CUSTOM(3, R.string.server_custom);


    public int env;
    public int envNameRes;

    ServerEnvEnum(int env, int envNameRes) {
        this.env = env;
        this.envNameRes = envNameRes;
    }

    /**
     * A code that matches none, such as 7 or -1, maps to SANDBOX, not ONLINE.
     */
    public static ServerEnvEnum getEnv(int env) {
        for (ServerEnvEnum envEnum : values()) {
            if (envEnum.env == env) return envEnum;
        }
        return SANDBOX;
    }
}
