/*
 * A Java binding to a camera and cloud client SDK implemented in native code: a static block loads
 * six native libraries when the class is first initialized, and every operation (login, live and
 * replay streams, talk, PTZ, alarms, device search, 3DES, G.711 and SPS/PPS parsing) is a static
 * native method. The many int constants are the command ids, modes, frame types and result codes
 * that travel through those native calls as plain ints, so the group a number belongs to decides
 * its meaning. Values a native call hands back beyond its return value go through array arguments.
 * Four instance methods act as callback bodies that only log.
 */
package com.p2p.cloudclientsdk;

import com.apkfuns.logutils.LogUtils;

/**
 * Apart from four instance callback methods, everything here is static. The Set...CallBack and
 * StartSearch natives take a plain Object parameter, so an instance of this class or a subclass is
 * what can be handed to them.
 */
public class CloudEyeAPI {
	
	//NAT类型
	public static final int    CloudSdk_NatType_Unknown                    =0;
	/**
	 * Zero is the unknown default; 1 to 3 cover the two cone kinds and the symmetric kind.
	 */
	public static final int    CloudSdk_NatType_RestrictedCone    =1;
	public static final int    CloudSdk_NatType_PortRestrictedCone=2;
	public static final int    CloudSdk_NatType_Symm    =3;
	//用于枚举网络请求中链路模式分别为无效模式，直连模式，UDP穿透模式，转发模式
	public static final int    CloudSdk_LinkModel_Unknown =0;
	public static final int    CloudSdk_LinkModel_Direct   =1;
	public static final int    CloudSdk_LinkModel_UPDP2Peer=2;
	public static final int    CloudSdk_LinkModel_Agent    =3;
	//用于枚举网络请求结果，分别表示请求成功与失败
	public static final int    CloudSdk_Result_Failed         =0;
	/**
	 * Here success is 1, while CLOUDEYE_RESULTCODE_SUCC below is 0, so an int checked against one
	 * group must not be read with the other: a 0 means failure here and success there.
	 */
	public static final int    CloudSdk_Result_Succ               =1;
	/////////////////////////////////////////////////////////////////////////
	//define Cmd ID
	/////////////////////////////////////////////////////////////////////////
	public static final int    CloudSdk_Message_Login               =0xA000;//登陆
	public static final int    CloudSdk_Message_Logout              =0xA001;//登出
	public static final int    CloudSdk_Message_RealPlay            =0xA002;//请求启动直播
	public static final int    CloudSdk_Message_StopRealPlay        =0xA003;//请求结束直播
	public static final int    CloudSdk_Message_ZeroRealPlay        =0xA005; //启动零通道直播
	public static final int    CloudSdk_Message_StopZeroRealPlay   =0xA006;
	public static final int    CloudSdk_Message_ControlRealPlay =0xA004;//请求控制直播
	public static final int    CloudSdk_Message_Replay                   =0xA007;//回放
	public static final int    CloudSdk_Message_StopReplay               =0xA008;//停止回放
	public static final int    CloudSdk_Message_ControlReplay        =0xA009;//回放
	public static final int    CloudSdk_Message_AddAlarm                    =0xA00A;//添加警告通知
	public static final int    CloudSdk_Message_DelAlarm                     =0xA00B;//删除警告通知
	public static final int    CloudSdk_Message_AlarmInfo                     =0xA00C;//告警消息
	public static final int    CloudSdk_Message_ControlPTZ                  =0xA00D;//云台控制请求
	public static final int    CloudSdk_Message_FindFile                         =0xA00E;//查询文件请求
	public static final int    CloudSdk_Message_Talk                             =0xA00F;//语音对讲
	public static final int    CloudSdk_Message_StopTalk                     =0xA010;//停止语音对讲
	public static final int    CloudSdk_Message_GetConfig                  =0xA011;//配置信息获取
	public static final int    CloudSdk_Message_SetConfig                  =0xA012;//配置信息设置
	public static final int    CloudSdk_Message_TranControl               =0xA013;//透传通道控制
	/**
	 * The v2 stop messages have ids of their own (0xA014, 0xA015), apart from 0xA003 and 0xA008,
	 * so a receiver matching on id treats the two kinds of stop as different messages.
	 */
	public static final int    CloudSdk_Message_StopRealPlayv2        =0xA014;//请求结束直播
	public static final int    CloudSdk_Message_StopReplayv2              =0xA015;//停止回放
	public static final int    CloudSdk_Message_SearchDev                    =0xA016;//搜索设备
	public static final int    CloudSdk_Message_TranControlV2         =0xA017;//自动切换
	public static final int    CloudSdk_Message_TranControlV4         =0xA019;
	
	
	//device info for support config first type is DevInfo below
	public static final int CloudSdk_DevInfo4Sub_BasicInfo=0x1001;//基本信息
	public static final int CloudSdk_DevInfo4Sub_ChannelState=0x1002;//通道状态
	public static final int CloudSdk_DevInfo4Sub_Interface=0x1003;//IO接口
	public static final int CloudSdk_DevInfo4Sub_DiskInfo=0x1004;//硬盘信息
	//remote query capability of support config first cmd id must be Get_RemoteConfigCapability,query capability success,query other info	
	public static final int CloudSdk_Get_DevBasicInfo=0x1002;//设备信息
	public static final int CloudSdk_Get_ChannelState=0x1003;//通道状态
	public static final int CloudSdk_Get_InterfaceInfo=0x1004;//IO接口
	public static final int CloudSdk_Get_DiskInfo=0x1005;//硬盘信息	
	/**
	 * Shares the value 0x1001 with CloudSdk_DevInfo4Sub_BasicInfo, so a bare 0x1001 means
	 * capability or basic info depending on which group the receiver reads.
	 */
	public static final int CloudSdk_Get_DevInfoCapability = 0x1001;
	public static final int CloudSdk_Get_InterfaceCapability = 0x1006;//请求获取IO能力，不设置Cmd ID默认为获取信息
	//remote query config info
	public static final int CloudSdk_Get_RemoteConfigCapability = 0x0001;//远程配置能力
	public static final int CloudSdk_Get_RemoteSystemTime       = 0x0003;//时间信息查询
	public static final int CloudSdk_Get_RemoteGeneralConfig     = 0x0002;//一般信息查询
	public static final int CloudSdk_Get_RemoteRecordConfig     = 0x0006;//录像信息查询
	public static final int CloudSdk_Get_RemoteEncodeConfig    = 0x0005;//编码信息查询
	public static final int CloudSdk_Get_RemoteEncodeCapability = 0x0007;//编码能力信息查询
	public static final int CloudSdk_Get_VideoEffect                  = 0x0009;//视频效果查询
	//remote set config info
	public static final int CloudSdk_Set_RemoteGeneralConfig      = 0x0012;//一般设置
	public static final int CloudSdk_Set_RemoteSystemTime          = 0x0013;//时间设置
	public static final int CloudSdk_Set_RemoteRecordConfig       = 0x0016;//录像设置
	public static final int CloudSdk_Set_RemoteEncodeConfig      = 0x0015;//编码设置
	public static final int CloudSdk_Set_VideoEffect                     = 0x0019;//视频效果设置
	//for all
	public static final int CloudSdk_RemoteConfig4Main_General   = 0x0001;//一般
	public static final int CloudSdk_RemoteConfig4Main_Time           = 0x0002;//时间
	public static final int CloudSdk_RemoteConfig4Main_Encode     = 0x0003;//编码
	public static final int CloudSdk_RemoteConfig4Main_Record     = 0x0004;//录像
	public static final int CloudSdk_RemoteConfig4Main_ZeroEncode= 0x0005;//零通道编码
	public static final int CloudSdk_RemoteConfig4Main_FaceLib       = 0x0006;//人脸库配置
	public static final int CloudSdk_RemoteConfig4Main_FaceInfo_Query      = 0x0007;//人脸属性检索的主动上传
	public static final int CloudSdk_RemoteConfig4Main_AlarmInfo       = 0x0008;//告警信息
	public static final int CloudSdk_RemoteConfig4Main_Reboot             = 0x0009;//远程重启
	public static final int CloudSdk_RemoteConfig4Main_Reset                = 0x000A;//远程重置
	public static final int CloudSdk_RemoteConfig4Main_CounterWire       = 0x0021;//拌线计数
	public static final int CloudSdk_RemoteConfig4Main_DetectRegion       = 0x0022;//区域入侵
	public static final int 	CloudSdk_RemoteConfig4Main_Retrograde       = 0x0023;//逆行
	public static final int	CloudSdk_RemoteConfig4Main_DetectAbsent        = 0x0024;//正在离开[事件，拿走了或者遗失了]
	public static final int CloudSdk_RemoteConfig4Main_AlarmAudio        = 0x0025;//报警声音
	public static final int CloudSdk_RemoteConfig4Main_LightControl         = 0x0026;//灯光控制
	public static final int CloudSdk_RemoteConfig4Main_Persons         = 0x0027;//分析人群密度
	public static final int CloudSdk_RemoteConfig4Main_DevWifi         = 0x0028;//设备WiFi
	public static final int CloudSdk_RemoteConfig4Main_EBike         = 0x0029;
	//use for single cmd for operation
	public static final int CloudSdk_Add_FaceLib=0x110A;//增加人脸库 ，用于人脸检测
	public static final int CloudSdk_Get_FaceInfo=0x1104;//获取人脸检索 ，用于人脸检测
	public static final int CloudSdk_Send_FaceInfo=0x1102;//推送人脸信息
	public static final int CloudSdk_Get_FaceId=0x1103;//获取新的人脸信息时返回id
	public static final int CloudSdk_Delete_FaceInfo = 0x1105;//删除推送的人脸信息
	
	/**
	 * Alarm configuration has its own 0x12xx range, one id for reading (0x1201) and one for
	 * writing (0x1202).
	 */
	public static final int CloudSdk_Get_AlarmConfig=0x1201;//获取报警设置
	public static final int CloudSdk_Set_AlarmConfig=0x1202;//修改报警设置
	
	public static final int CloudSdk_Get_FaceLib=0x110B;//获取已有的人脸库 ，用于人脸检测
	public static final int CloudSdk_Alter_FaceLib=0x110C;//修改人脸库 ，用于人脸检测
	public static final int CloudSdk_Delete_FaceLib=0x110D;//删除人脸库 ，用于人脸检测
	/**
	 * Device maintenance ids run 0x2002 to 0x2007, with each long-running action (format, upgrade)
	 * followed by its own status-query id.
	 */
	public static final int CloudSdk_FormatSDCard = 0x2002;//sdcard format
	public static final int CloudSdk_GetFormatSDCardStatus = 0x2003;//sdcard format progress status
	public static final int CloudSdk_FirmwareUpgrade = 0x2004;//firmware upgrade
	public static final int CloudSdk_FirmwareUpgradeStatus = 0x2005;//firmware upgrade status
	public static final int CloudSdk_Set_DevReboot = 0x2006;//device reboot
	public static final int CloudSdk_Set_DevReset = 0x2007;//device reset
	
	//加载本地库
	static {
		// Runs once, on first initialization of the class, before any native method here can be
		// bound; if any one library fails to load, System.loadLibrary throws UnsatisfiedLinkError,
		// initialization fails, and later uses of the class get NoClassDefFoundError.
		System.loadLibrary("CloudEye");
		System.loadLibrary("cloud_client_sdk");
		System.loadLibrary("p2p_client");
		System.loadLibrary("p2p_client_sdk");
		System.loadLibrary("parse_sdk");
		System.loadLibrary("utility");
	}
	
	//CloudClientSDK
	public static native int Init(int bindVer,String preData);
	public static native int Uninit();	
	/**
	 * Login, Login4P2PServer and Login4Direct return a long, the same type that most later calls
	 * take as u32UserID. Byte payloads come with their length as a separate int, as with extraData
	 * and iExtraLen.
	 */
	public static native long Login(String CldID, String userName, String password, String passport, byte[] extraData, int iExtraLen );
	public static native int Logout(long u32UserID);
	/**
	 * Unlike Replay, Replayv2 and RealPlayv2 take the cloud id and credentials directly and return
	 * a long, instead of taking an existing user id.
	 */
	public static native long Replayv2(String CldID, String userName, String password, String passport, int CmdID, String Data, int[] ExtraData) ;
	public static native int Replay(long userID, String CldID, int[] ExtraData);
	public static native int  ControlRealPlay(long u32UserID,String CldID,int[] ExtraData);
	public static native int  ControlReplay(long u32UserID,String CldID,int[] ExtraData);
	public static native int  SubscribeAlarm(long u32UserID,String CldID,int[] ExtraData);
	public static native int  UnsubscribeAlarm(long u32UserID,String CldID,int[] ExtraData);
	/**
	 * Differs from SubscribeAlarm by taking an int[] of link ids in place of a single CldID
	 * string.
	 */
	public static native int  SubscribeAlarmv2(long u32UserID,int[] pDstLinkID,int[] ExtraData);
	public static native int  ControlPTZ(long u32UserID,String CldID,int[] ExtraData);
	public static native int  FindFile(long u32UserID,String CldID,int[] ExtraData);
	public static native int  Talk(long u32UserID,String CldID,int[] ExtraData);
	/**
	 * Carries two buffers, each with its own length.
	 */
	public static native int  SendTalkData(long u32UserID, byte[] pData1, int iLen1, byte[] pData2, int iLen2);
	public static native int  StopTalk(long u32UserID,String CldID,int[] ExtraData);
	public static native int  TranControl(long u32UserID, String CldID, int[] ExtraData);
	public static native int  TranControlv2(long u32UserID, String CldID, int[] ExtraData);
	public static native int  TranControlv4(long u32UserID, String CldID, int[] ExtraData);
	/**
	 * The device state comes back in iState, since an int parameter cannot carry a value out to
	 * the caller.
	 */
	public static native int QueryDeviceState(String DeviceID,String pCldID,int[] iState,int timeout);
	public static native int QueryServer(String DeviceID,byte[] pBuf, int bufLen);
	/**
	 * QueryServer takes its buffer size as a plain int, while QueryP2PServer takes it as int[]
	 * iBuffLen, an array through which a length can also come back.
	 */
	public static native int QueryP2PServer(String DeviceID,String pWebHostIp,byte[] pBuf,int[] iBuffLen,int timeout);
	public static native long Login4P2PServer(String Did4Device, String userName, String password, String webHost, byte[] extraData, int iExtraLen);
	public static native int RealPlay(long u32UserID, String CldID, int[] ExtraData);
	public static native long RealPlayv2(String CldID, String userName, String password, String passport, int iChannelID, String pShowWnd, int[] ExtraData);
	public static native int StopRealPlay(long u32UserID, String CldID, int[] ExtraData);
	public static native int StopRealPlayv2(long u32UserID);
	public static native int GetLastError();
	
	/**
	 * The stream and alarm callbacks are registered per user id, while the exception callback
	 * takes none and applies without one.
	 */
	public static native int SetStreamDataCallBack(Object callBack, long u32UserID);
	public static native int SetAlarmDataCallBack(Object callBack, long u32UserID);
	public static native int SetExceptionHandleCallBack(Object callBack);
	
	////////////////////////////////////////////////////////////
	/*direct */
	public static native long Login4Direct(String ip, int port, String userName, String password, byte[] pressword, int iLen);
	public static native long Replayv24Direct(String ip, int port, String username, String password, int lChannel, String CloudSdk_Stream_Video_Replay_RequestInfo, int[] ExtraBuf);
	public static native long RealPlayv24Direct( String ip, int port, String userName, String password, int iChannelID, String pShowWnd, int[] ExtraData);
	/*direct end*/
	
	public void ExceptionHandleCallBack(long userId)
	{
		LogUtils.i("call ExctptionHandle UserId"+userId);
	}
	
	/**
	 * Logs the user id and both lengths and returns 0; neither data buffer nor paraData is read.
	 */
	public int StreamDataCallBack(long userId, byte[] pH264Data, int h264Len, byte[] pAACData,int acLen,Object paraData) {
		LogUtils.i("call Stream Data "+userId+"size1="+h264Len+"size2="+acLen);
		
		return 0;
	}
	/**
	 * Like the stream callback, it logs the user id and the two lengths, returns 0, and does not
	 * read the buffers or paraData.
	 */
	public int AlarmDataCallBack(long userId, byte[] pDidBuff, int DidLen, byte[] pMidBuff,int MidLen,Object paraData)
	{
		LogUtils.i("call Stream Data "+userId+"size1="+DidLen+"size2="+MidLen);
		
		return 0;
	}
	
	/**
	 * Enc_3des and Dec_3des take no key length; the Ants_utility_3des variants further down do,
	 * but only on the encrypt side.
	 */
	public static native int Enc_3des(byte[] src1, int len_src,byte[] src2, byte[] str_out);
	public static native int Dec_3des(byte[] str_in, int len_str,byte[] src, byte[] str_out);

	/**
	 * iOutCnt is a one-element array through which an output count can be handed back; iMode takes
	 * AntsG711A or AntsG711U, not the CLOUDEYE_AUDIO codec values.
	 */
	public static native int G711Encode(int iMode, short[] pInData, int iCnt, byte[] pOutData, int[] iOutCnt);
	public static native int G711Decode(int iMode, byte[] pInData, int iCnt, short[] pOutData, int[] iOutCnt);

	public static native int Ants_utility_3des_enc(byte[] src, int len_src, byte[] key, int key_len, byte[] str_out);
	public static native int Ants_utility_3des_dec(byte[] str_in, byte[] key, int len, byte[] str_out);

	/**
	 * StartSearch has a matching StopSearch, and paraData of SearchDevCallBack is an Object like
	 * StartSearch's param.
	 */
	public static native int  StartSearch(int port,Object param);
	public static native int  StopSearch();
	/**
	 * Decodes the whole pIP array with the platform default charset and logs it with iLen; pDid
	 * and paraData are not read.
	 */
	public void SearchDevCallBack(byte[] pIP, byte[] pDid, int iLen, Object paraData)
	{
		LogUtils.i("call SearchDevCallBack UID="+new String(pIP)+" BufSize="+iLen);
	}
	/**
	 * StopReplay takes a user id, a channel and extra data, while StopReplayv2 takes only the user
	 * id.
	 */
	public static native int  StopReplay(long u32UserID, int iChannel, int[] ExtraData);
	public static native int  StopReplayv2(long u32UserID);
	public static native int VolumeAdjust(int iVolume, byte[] pIndata,int InLen);
	
	//用于定义流操作结构体针对主码流相关的信息
	public final static int 	CLOUDEYE_NONESTREAM                              =0;									//无码流
	public final static int CLOUDEYE_MAINSTREAM	                                      =1;									//主码流
	public final static int CLOUDEYE_SUBSTREAM                                          =2;									//子码流
	
	//定义实时视频主码流流类型
	public final static int CLOUDEYE_MAIN_IFRAME                                       =1;
	public final static int CLOUDEYE_MAIN_PFRAME                                       =2;
	public final static int CLOUDEYE_MAIN_AUDIOFRAME                             =5;
	public final static int CLOUDEYE_MAIN_SMART_IFRAME                                       =7;
	public final static int CLOUDEYE_MAIN_SMART_PFRAME                                       =8;
	public final static int CLOUDEYE_MAIN_SMART_LPRFRAME                                       =9;
	/**
	 * Main VI-frame is 17 and sub VI-frame is 19; 15, 16 and 18 have no constant.
	 */
	public final static int CLOUDEYE_MAIN_VIFRAME                                       =17;
	
	//定义实时视频子码流流类型
	public final static int CLOUDEYE_SUB_IFRAME						=3;
	public final static int CLOUDEYE_SUB_PFRAME						=4;
	public final static int CLOUDEYE_SUB_AUDIOFRAME               	=6;
	public final static int CLOUDEYE_SUB_SMART_IFRAME                    =10;
	public final static int CLOUDEYE_SUB_SMART_PFRAME                    =11;
	public final static int CLOUDEYE_SUB_SMART_LPRFRAME                    =12;
	public final static int CLOUDEYE_SUB_VIFRAME						=19;
	
	//零通道码流流类型
	public final static int	CLOUDEYE_ZERO_IFRAME                               =13;
	public final static int CLOUDEYE_ZERO_PFRAME                                =14;
	
	//查询方式
	public final static int  CLOUDEYE_FINDFILE_TYPE_TIME				                                                                                   	=  0x00;
	public final static int  CLOUDEYE_FINDFILE_TYPE_MOTION				                                                                    	=  0x01;
	public final static int  CLOUDEYE_FINDFILE_TYPE_ALARM				                                                                    	=  0x02;
	public final static int  CLOUDEYE_FINDFILE_TYPE_MOTION_OR_ALARM		                                                     	=  0x03;
	public final static int  CLOUDEYE_FINDFILE_TYPE_MOTION_AND_ALARM	                                   	=  0x04;
	public final static int  CLOUDEYE_FINDFILE_TYPE_COMMAND				                                                                   		=  0x05;
	public final static int  CLOUDEYE_FINDFILE_TYPE_MANUAL				                                                                    		=  0x06;
	public final static int  CLOUDEYE_FINDFILE_TYPE_ALL					                                                                    		= 0xFF;

	/**
	 * String arguments come with their lengths as separate ints, and the call takes its own
	 * timeout.
	 */
	public static native int ConfigureDevice(String pDevSerial, int iSerialLen,
			 int iPort, String pPassword, int iPasswordLen, byte[] pData, int[] pExtra, int iTimeout);
	
	/**
	 * Zero is success; every failure is a positive code.
	 */
	public static final int CLOUDEYE_RESULTCODE_SUCC                        =0;//成功
	public static final int CLOUDEYE_RESULTCODE_FAILED                        =1;//失败
	public static final int CLOUDEYE_RESULTCODE_VERSIONMISMATCH        =2;//版本不匹配
	public static final int CLOUDEYE_RESULTCODE_NOINIT                	   =3;//未初始化
	public static final int CLOUDEYE_RESULTCODE_NOSTART            	   =4;//未启动
	public static final int CLOUDEYE_RESULTCODE_HASINIT                =5;//已经进行过初始化
	public static final int CLOUDEYE_RESULTCODE_HASUNINIT        	   =6;//已经进行过反初始化
	public static final int CLOUDEYE_RESULTCODE_HASSTARTED    	       =7;//已经启动过
	public static final int CLOUDEYE_RESULTCODE_UNSUPPORTED        	   =8;//不支持
	
	public static final int CLOUDEYE_RESULTCODE_INVALIDPARAM        	   =9;//无效的参数
	public static final int CLOUDEYE_RESULTCODE_INVALIDPHANDLE        =10;//无效的父句柄
	public static final int CLOUDEYE_RESULTCODE_INVALIDUSER            =11;//无效的用户
	public static final int CLOUDEYE_RESULTCODE_NOMEM            	   =12;//内存资源耗尽
	public static final int CLOUDEYE_RESULTCODE_NOHANDLE            	   =13;//句柄资源耗尽
	public static final int CLOUDEYE_RESULTCODE_BUFFERTOOSMALL        =14;//内存Buffer太小
	public static final int CLOUDEYE_RESULTCODE_CONNECTFAILED            =15;//连接失败
	public static final int CLOUDEYE_RESULTCODE_SENDFAILED        	   =16;//发送网络数据失败
	public static final int CLOUDEYE_RESULTCODE_RECVFAILED            =17;//接收网络数据失败
	public static final int CLOUDEYE_RESULTCODE_CONNECTTIMEOUT        =18;//连接对端超时
	public static final int CLOUDEYE_RESULTCODE_RECVTIMEOUT            =19;//接收超时
	public static final int CLOUDEYE_RESULTCODE_AUTHENTICATIONERROR   =20;//认证失败
	public static final int CLOUDEYE_RESULTCODE_NORIGHT            	   =21;//没有权限操作
	public static final int CLOUDEYE_RESULTCODE_CALLP2PNETAPIERROR  =22;//调用网络库失败
	public static final int CLOUDEYE_RESULTCODE_DEVEXCEPTION        	   =23;//设备异常
	public static final int CLOUDEYE_RESULTCODE_SERIALIZEDATAERROR  =24;//序列化资源错误
	public static final int CLOUDEYE_RESULTCODE_DESERIALIZEDATAERROR=25;//反序列化资源错误
	public static final int CLOUDEYE_RESULTCODE_OVERMAXNUM        	   =26;//超过最大允许数目
	public static final int CLOUDEYE_RESULTCODE_GETRESPONSETIMEOUT  =27;//获取响应超时
	public static final int CLOUDEYE_RESULTCODE_INVALIDFUNCTION     =28;//无效的功能
	public static final int CLOUDEYE_RESULTCODE_CALLDEVAPIERROR     =29;//调用设备接口错误
	
	/**
	 * Codes jump from 31 to 36 and from 36 to 55; the numbers between have no constant here.
	 */
	public static final int CLOUDEYE_RESULTCODE_HASCALL      =30;//已经呼叫
	public static final int CLOUDEYE_RESULTCODE_HANDLEEXIST  =31;//句柄已经存在
	public static final int CLOUDEYE_RESULTCODE_FACEBASEFULL  =36;//人脸库满(人脸库不够)
	public static final int CLOUDEYE_RESULTCODE_UIDERROR =		 55;

	//Audio bitwide value.
	public static final int CLOUDEYE_AUDIO_BITWIDTH_8 = 1;
	public static final int CLOUDEYE_AUDIO_BITWIDTH_16 = 2;
	
	//Audio channel value.
	public static final int CLOUDEYE_AUDIO_MONO = 1;
	public static final int CLOUDEYE_AUDIO_STEREO = 2;
	
	//Audio samplerate value.
	public static final int CLOUDEYE_AUDIO_SAMPLERATE_8000HZ = 1;
	public static final int CLOUDEYE_AUDIO_SAMPLERATE_32000HZ = 2;
	public static final int CLOUDEYE_AUDIO_SAMPLERATE_48000HZ = 3;
	public static final int CLOUDEYE_AUDIO_SAMPLERATE_96000HZ = 4;
	
	//Audio codec value.
	public static final int CLOUDEYE_AUDIO_G711_U = 1;
	public static final int CLOUDEYE_AUDIO_G711_A = 2;
	public static final int CLOUDEYE_AUDIO_G726 = 3;
	
	//G711 mode for G711Encode / G711Decode.
	public static final int AntsG711A = 1;
	public static final int AntsG711U = 2;
	
	//Send command value.
	public final static int 	CLOUDEYE_CONTROLREALPLAY_PLAYAUDIO		        =1;
	public final static int   CLOUDEYE_CONTROLREALPLAY_STOPAUDIO               =2;
	public final static int    CLOUDEYE_CONTROLREALPLAY_SWITCHSTREAMTYPE   =3;
	public final static int    CLOUDEYE_CONTROLREALPLAY_ADDCHAN            =4;
	public final static int    CLOUDEYE_CONTROLREALPLAY_DELCHAN           =5;
	public final static int    CLOUDEYE_CONTROLREALPLAY_ADDZEROCHAN        =6;
	public final static int    CLOUDEYE_CONTROLREALPLAY_DELZEROCHAN       =7;
	public final static int    CLOUDEYE_CONTROLREALPLAY_SWITCHZEROCHAN    =8;
	public final static int    CLOUDEYE_CONTROLREALPLAY_ADDCHANv2         =9;
	public final static int    CLOUDEYE_CONTROLREALPLAY_DELCHANv2         =10;
	
	/**
	 * Replay control actions reuse 1 to 11, so the same number names a different action in each
	 * group: 1 is play-audio for live play but play for replay.
	 */
	public final static int    CLOUDEYE_CONTROLREPLAY_PLAY		                   =1;
	public final static int   CLOUDEYE_CONTROLREPLAY_PAUSE                            =2;
	public final static int   CLOUDEYE_CONTROLREPLAY_REPEAT                            =3;
	public final static int   CLOUDEYE_CONTROLREPLAY_PLAYAUDIO                      =4;
	public final static int    CLOUDEYE_CONTROLREPLAY_STOPAUDIO                      =5;
	public final static int    CLOUDEYE_CONTROLREPLAY_SETSPEED                       =6;
	public final static int    CLOUDEYE_CONTROLREPLAY_SETTIME                         =7;
	public final static int   CLOUDEYE_CONTROLREPLAY_SWITCHSTREAMTYPE            =8; 
	public final static int   CLOUDEYE_CONTROLREPLAY_PLAYDIRECT		            =9;
	public final static int    CLOUDEYE_CONTROLREPLAY_ADDCHAN            		   =10;
	public final static int    CLOUDEYE_CONTROLREPLAY_DELCHAN            		   =11;

	//Video encode value.
	public static final int CLOUDEYE_VIDEO_I8 = 1;
	public static final int CLOUDEYE_VIDEO_H264 = 2;
	public static final int CLOUDEYE_VIDEO_H265 = 3;
	public static final int CLOUDEYE_VIDEO_AVI = 4;

	//Alarm value.
	public final static int   CLOUDEYE_ALARM_VIDEOMOTION_TYPE        		=1; //动态检测报警
	public final static int   CLOUDEYE_ALARM_ALARMIN_TYPE                      =2; //外部输入报警
	public final static int   CLOUDEYE_ALARM_VIDEOLOST_TYPE                  =3; //视频丢失报警
	public final static int   CLOUDEYE_ALARM_VIDEOMASK_TYPE                   =4; //视频遮挡报警
	public final static int   CLOUDEYE_ALARM_DISKFULL_TYPE                       =5; //硬盘满
	public final static int   CLOUDEYE_ALARM_DISKERROR_TYPE                    =6; //硬盘故障
 	public final static int   CLOUDEYE_ALARM_ILLEGEACCESS_TYPE              =7; //非法访问
	public final static int   CLOUDEYE_ALARM_NETDISCONNECT_TYPE           =8; //网络断开
	public final static int   CLOUDEYE_ALARM_IPCONFLICT_TYPE                  =9; //IP 冲突
	public final static int	   CLOUDEYE_ALARM_BODYINDUCTION                   =10;//人体感应
	public final static int	   CLOUDEYE_ALARM_MEDIADISCONNECT              =11;//服务器媒体连接断开
	public final static int   CLOUDEYE_ALARM_IVS_COUNTWIRE                       =20;//拌线计数
	public final static int   CLOUDEYE_ALARM_IVS_DETECTWIRE                     =21;//拌线
	public final static int   CLOUDEYE_ALARM_IVS_DETECTREGION                   =22;//区域入侵
	public final static int   CLOUDEYE_ALARM_IVS_OBJECTREGION                   =23;//物品入侵
	public final static int   CLOUDEYE_ALARM_IVS_SOUNDALARM                     =24;//音频检测
	public final static int   CLOUDEYE_ALARM_IVS_PLATEDETECTALARM            =25;//车牌识别
	public final static int   CLOUDEYE_ALARM_IVS_FACEDETECTALARM             =26;//人脸识别
	public final static int   CLOUDEYE_ALARM_IVS_FIREDETECTALARM              =27;//火点检测
	public final static int   CLOUDEYE_ALARM_IVS_VIDEODIAGONSECOLOR          =28;//色彩异常检测
	public final static int   CLOUDEYE_ALARM_IVS_VIDEODIAGONSEBRIGHT         =29;//亮度异常检测	
	public final static int   CLOUDEYE_ALARM_IVS_VIDEODIAGONSEBLUR           =30;//模糊异常检测
	public final static int   CLOUDEYE_ALARM_IVS_VIDEODIAGONSEDARK             =31;//过暗异常检测
	public final static int   CLOUDEYE_ALARM_IVS_VIDEODIAGONSEVILOST        =32;//视屏丢失
	public final static int   CLOUDEYE_ALARM_IVS_MOTIONDETECT                     =33;//移动侦测
	public final static int   CLOUDEYE_ALARM_IVS_TEMPHIGH                          =34;//高温报警
	public final static int   CLOUDEYE_ALARM_IVS_TEMPLOW                           =35;//低温报警
	public final static int   CLOUDEYE_ALARM_IVS_RETROGRADE                       =36;//人员逆行
	public final static int   CLOUDEYE_ALARM_IVS_DETECTABSENT                    =37;//正在离开
	public final static int	   CLOUDEYE_ALARM_IVS_NOMASK	                             =38;//没带口罩
	public final static int	   CLOUDEYE_ALARM_IVS_EBIKE	                             =39;//电动车


	//Lens control value.
	public static final int CLOUDEYE_PTZ_CTRL_STOP = 100;
	public static final int CLOUDEYE_PTZ_CTRL_MOVE_UP = 101;
	public static final int CLOUDEYE_PTZ_CTRL_MOVE_DOWN = 102;
	public static final int CLOUDEYE_PTZ_CTRL_MOVE_LEFT = 103;
	public static final int CLOUDEYE_PTZ_CTRL_MOVE_RIGHT = 104;
	public static final int CLOUDEYE_PTZ_CTRL_MOVE_UPLEFT = 105;
	public static final int CLOUDEYE_PTZ_CTRL_MOVE_DOWNLEFT = 106;
	public static final int CLOUDEYE_PTZ_CTRL_MOVE_UPRIGHT = 107;
	public static final int CLOUDEYE_PTZ_CTRL_MOVE_DOWNRIGHT = 108;
	public static final int CLOUDEYE_PTZ_CTRL_IRIS_IN = 109;
	public static final int CLOUDEYE_PTZ_CTRL_IRIS_OUT = 110;
	public static final int CLOUDEYE_PTZ_CTRL_FOCUS_IN = 111;
	public static final int CLOUDEYE_PTZ_CTRL_FOCUS_OUT = 112;
	public static final int CLOUDEYE_PTZ_CTRL_ZOOM_IN = 113;
	public static final int CLOUDEYE_PTZ_CTRL_ZOOM_OUT = 114;
	public static final int CLOUDEYE_PTZ_CTRL_SET_PRESET = 115;
	public static final int CLOUDEYE_PTZ_CTRL_CALL_PRESET = 116;
	public static final int CLOUDEYE_PTZ_CTRL_DELETE_PRESET = 117;
	public static final int CLOUDEYE_PTZ_CTRL_BEGIN_CRUISE_SET = 118;
	public static final int CLOUDEYE_PTZ_CTRL_SET_CRUISE = 119;
	public static final int CLOUDEYE_PTZ_CTRL_END_CRUISE_SET = 120;
	public static final int CLOUDEYE_PTZ_CTRL_CALL_CRUISE = 121;
	public static final int CLOUDEYE_PTZ_CTRL_DELETE_CRUISE = 122;
	public static final int CLOUDEYE_PTZ_CTRL_STOP_CRUISE = 123;
	public static final int CLOUDEYE_PTZ_CTRL_AUTO_SCAN = 124;
	public static final int CLOUDEYE_PTZ_CTRL_RAINBRUSH_START = 125;
	public static final int CLOUDEYE_PTZ_CTRL_RAINBRUSH_STOP = 126;
	public static final int CLOUDEYE_PTZ_CTRL_LIGHT_ON = 127;
	public static final int CLOUDEYE_PTZ_CTRL_LIGHT_OFF = 128;
	public static final int CLOUDEYE_PTZ_CTRL_MAX = 129;
	
	/**
	 * Width and height come back through one-element arrays; there is one call for H.264 (AVC)
	 * data and one for H.265 (HEVC).
	 */
	public native static int GetResolution4AVC(byte[] pIn,int iIn,int[] width,int[] height);
	public native static int GetResolution4HEVC(byte[] pIn,int iIn,int[] width,int[] height);
	/**
	 * pOut receives the parsed bytes, and iOut is an array through which their length can be
	 * handed back.
	 */
	public native static int ParseSPS(byte[] pIn,int iIn,byte[] pOut,int[] iOut);
	public native static int ParsePPS(byte[] pIn,int iIn,byte[] pOut,int[] iOut);
	public native static int ParseSPS4HEVC(byte[] pIn,int iIn,byte[] pOut,int[] iOut);
	public native static int ParsePPS4HEVC(byte[] pIn,int iIn,byte[] pOut,int[] iOut);
	/**
	 * Both take an int code and return a String; the v2 form takes an extra int context.
	 */
	public native static String GetResponse(int code);
	public native static String GetResponsev2(int code,int ctxt);
	
}
