package com.gartavia.utils;

/** Stand-in for the aggregate host SDK (not served by any registry; the host program is not rebuilt): the kinds of game data a game submits. */
public class JuHeConstants {
    public static final String JUHE_DATA_CREATE_ROLE = "createRole";
    public static final String JUHE_DATA_ROLE_LOGIN = "roleLogin";
    public static final String JUHE_DATA_ROLE_LEVELUP = "roleLevelUp";
}
