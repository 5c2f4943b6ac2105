package com.talreto.msd.cmd;

import android.content.Context;
import android.text.TextUtils;

import com.rennenex.sdk.uiutils.DialogUtil;

/**
 * 命令调用相关的辅助工具方法
 *
 */
public class CmdUtils {
    
    /**
     * 显示命令请求失败的错误弹窗(错误码11时不显示)
     * @param _ctx Context
     * @param _cmdObj 命令对象
     */
    public static void showErrorDialog(Context _ctx,final AbsCmd _cmdObj){
    	if(11!=_cmdObj.getRespdataObj().respcode){
	        String title = "提示";
	        String msg = getErrorcause(_cmdObj);
	        DialogUtil.showMessageDialog(_ctx, title, msg, "确定", null,"",null);
    	}
    }
    
    /**
     * 显示命令请求失败的错误弹窗
     * @param _ctx Context
     * @param _cmdid 命令id
     * @param _respcode 错误码
     * @param _errorcause 错误信息
     */
    public static void showErrorDialog(Context _ctx,final String _cmdid,final int _respcode,final String _errorcause){
        String title = "提示";
        String msg = getErrorcause(_cmdid, _respcode, _errorcause);
        DialogUtil.showMessageDialog(_ctx, title, msg, "确定", null,"",null);
    }
    
    /**
     * 获取错误信息
     * 命令对象为空时返回无效的命令对象, 否则按命令的错误码和错误信息获取
     * @param _cmdObj
     * @return
     */
    public static String getErrorcause(AbsCmd _cmdObj){
    	String msg = null;
        if(_cmdObj!=null){
        	msg =  getErrorcause(_cmdObj.getCmd(),_cmdObj.getRespdataObj().respcode, _cmdObj.getRespdataObj().errorcause);
        }else{
            msg = "无效的命令对象!";
        }
        return msg;
    }
    
    /**
     * 获取错误信息
     * 1. 若是code=0,则显示操作成功
     * 2. 若是code=16,显示为: 登录失败
     * 3. 其他code,若是有详细信息,则显示详细错误
     * 4. 若是无详细信息,则显示未知错误
     * @param _cmdid
     * @param _respcode
     * @param _errorcause
     * @return
     */
    public static String getErrorcause(String _cmdid,int _respcode,String _errorcause){
        String msg = null;
		if (_respcode == 0) {
			msg = "操作成功!";
		} else if (_respcode == 16) {
			msg = "登录失败";
		} else {
	        msg = _errorcause;
		}
		
		if(TextUtils.isEmpty(msg)){
			msg = "未知错误！";
		}
		
		return msg;
    }
}
