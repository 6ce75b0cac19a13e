/*
 * Holds the int codes that identify internal message events, all within 0x70001 to 0x70031. Every
 * constant has a distinct value, but declaration order does not follow numeric order and 0x7002A
 * to 0x7002F are skipped, so a new code must be checked against the whole list to avoid a
 * collision.
 */
package com.ml.cloudEye4AIPlus.utils;

/**
 * 描述　:统一处理消息事件配置
 */

public class InternalMessageTypeUtil {
    //扫码
    public static final int JUMP_TO_THE_SCAN_SCREEN_ACTIVITY = 0x70003;

    public static final int BEFORE_GROUP_VIDEO_CHANNEL = 0x70005;      //分组之前必须要处理的操作

    public static final int JUMP_TO_THE_RECORD_ACTIVITY = 0x70004; //跳转到视频回放界面
    public static final int AFTER_GROUP_VIDEO_CHANNEL = 0x70006;       //分组之后必须要处理的操作
    public static final int NOW_SHOW_VIDEO_NUMMODEL_CHANGE = 0x70001;       //当前显示模式切换
    /**
     * Separate codes record how the selected channel changed: this one for dragging within the
     * grid, 0x70007 for other dragging, 0x7000A for a click, and 0x7000B for a click that also
     * zooms to a single screen.
     */
    public static final int NOW_SHOW_VIDEO_SELECT_CHANGE_FROM_GRID = 0x70002;//当前选中通道变更从宫格拖动事件

    public static final int NOW_SHOW_VIDEO_CHANNEL_CHANGE = 0x70007;//当前选中通道变更从拖动事件

    public static final int CLOSE_SELECT_VIDEO_CHANNEL = 0x70008;//关闭当前通道


    public static final int REFRESH_CHANNEL_DATA = 0x70009;        //刷新数据

    public static final int NOW_SHOW_VIDEO_SELECT_CHANGE_FROM_CLICK = 0x7000A;//当前选中通道变更从点击事件

    public static final int NOW_SHOW_VIDEO_ZOOM_IN_SINGLE = 0x7000B;//当前选中通道变更从点击事件并且放大单屏

    //设置设备名称
    public static final int RESET_DEV_NAME = 0x7000C;

    public static final int CLEAR_CHANNEL_NUMBER = 0x7000D;
    public static final int DEV_CHOOSE_FRAGMENT = 0x7000E;

    public static final int JUMP_TO_THE_FACE_ACTIVITY = 0x70010;        //跳转到face界面
    public static final int JUMP_TO_THE_FACECOMPARE_ACTIVITY = 0x70029;        //跳转到比对界面

    /**
     * Showing and removing the stream picker use the adjacent codes 0x70011 and 0x70012.
     */
    public static final int SHOW_CHOOES_STREAM_TYPE = 0x70011;// 显示清晰度选择
    public static final int REMOVE_STREAM_TYPE_FRAGMENT = 0x70012;// 移除清晰度选择

    public static final int INIT_CHANNEL_DATA = 0x70013;        //初始化通道数据


    public static final int MSG_SWITCH_DEV_LAND = 0x7000F;
    public static final int DOWN_NEW_APK = 0x7001D;
    public static final int SHOW_UPDATA_APK = 0x7001C;

    public static final int SHOW_SMART_RULE = 0x70023;

    public static final int SHOW_SMART_RESULT = 0x70024;

    /**
     * Sound, talk and the shared icon update occupy 0x70018 to 0x7001A.
     */
    public static final int OPEN_CLOSE_SOUND = 0x70019;
    public static final int OPEN_CLOSE_TALK = 0x7001A;
    public static final int SET_SOUND_TALK_ICON = 0x70018;
    public static final int PTZ_CONTROL_SIGNALING = 0x70017;
    public static final int SEND_GET_COLOR = 0x70014;        //向小屏界面回传获取的彩光状态
    public static final int SEND_GET_NATIVE_RESPONSE = 0x7001E;        //向大屏界面回传本地处理彩光

    public static final int SHOW_CLOSE_PTZ_CONTROLLER_SETTING = 0x70016;
    public static final int PREVIEW_THE_RECONNECTION = 0x7001F;  //预览再次连接
    public static final int TAUTOLOGY_STOPREALPLAY = 0x70020;  // 重复stoprealplay
    public static final int SHOW_TIME_FIRST_STREAM = 0x70021;

    public static final int MAIN2_ONPAUSE = 0x70026;
    public static final int OPEN_CLOSE_COLOR_SETTING = 0x70015;
    public static final int CLEAR_SCALE_DATA = 0x7001B;
    public static final int REMOTECONTROLVIEW_CONTROL = 0x70028;
    public static final int OPEN_CLOSE_LIGHT_SETTING = 0x70027;

    public static final int SET_ALRAM_ONOFF = 0x70030;
    public static final int SET_COLOR_CLOSE_DIALOG = 0x70031;

    public static final int UPDATA_SHOW_TIME = 0x70022;
    public static final int SHOW_SMART = 0x70025;
}
