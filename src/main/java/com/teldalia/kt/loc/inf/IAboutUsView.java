package com.teldalia.kt.loc.inf;

import java.io.File;

/**
 * 关于我们View接口
 */
public interface IAboutUsView {
	
	/** 更新版本信息显示 */
	void updateVersionInfo(String currentVer, String latestVer);
	
	/** 通知检查更新 */
	void notifyCheckUpdate();
	
	/** 通知显示提示消息 */
	void showToast(String msg);
	
	/** 通知保存文件成功 */
	void notifyFileSaved(File file);
	
	/** 通知更新UI状态（有新版本/无新版本） */
	void updateUpdateState(boolean hasNewVersion);
}
