/*
 * Supplies the Simplified Chinese texts and sizes for shared interface elements by overriding
 * getContents, which registers each entry through put. Its key set matches ResTools_fr entry for
 * entry, so every key resolves in both languages, though several values differ, including some
 * Dimension sizes and the placeholder layout of some messages. Most keys are single characters
 * written as Unicode escapes; the last three are plain names holding relative paths.
 */
package hob.tools.res;

import hob.tools.HashtableResourceBundle;

import java.awt.Dimension;

/**
 * 简体中文资源文件
 */
public class ResTools_zh extends HashtableResourceBundle {

    /**
     * 填充字符串
     */
    @Override
    protected final void getContents() {

        put("\u0100", "确定");
        put("\u0101", "取消");
        put("\u011d", "Retry");
        put("\u0102", "是");
        put("\u0103", "否");
        put("\u0104", "帮助");
        // Dimension of width 410 and height 210, against 420 by 210 in the French class; it has to
        // be fetched as an object.
        put("\u0105", new Dimension(410, 210));
        put("\u0106", "全部赞同");
        put("\u0107", "全部否定");
        put("\u0108", "新建");
        put("\u0109", "删除");
        put("\u010a", "应用");
        put("\u010b", "撤消");
        put("\u010c", "默认");
        put("\u010d", "关闭");
        put("\u010e", "信息");
        put("\u010f", "设置已更改. 保存更改吗?");
        put("\u0110", "HOBLink J-Term");

        put("\u0111", "添加");
        put("\u0112", "更新");
        put("\u0113", "删除");
        put("\u0114", "全部删除");
        put("\u0115", "查找");
        put("\u0116", "剪切");
        put("\u0117", "复制");
        put("\u0118", "全部复制");
        put("\u0119", "添加复制");
        put("\u011a", "粘贴");
        put("\u011b", " 复件({0})　{1}");
        put("\u011c", "退出");

        put("\u01a0", "自定义颜色");
        put("\u01a1", "红");
        put("\u01a2", "蓝");
        put("\u01a3", "绿");
        put("\u01a4", "预览");
        put("\u01a5", "自定义颜色");

        put("\u0201", "本地打印机");
        put("\u0202", "简易打印");
        put("\u0203", "LPD-打印机");
        put("\u0204", "IP-打印机");
        put("\u0205", "打印到文件");
        put("\u0206", "端口");
        put("\u0207", "名称:");
        put("\u0208", "驱动程序:");
        put("\u020a", "注释:");
        put("\u020b", "IP-地址:");
        put("\u020c", "IP-端口:");
        put("\u020d", "队列:");
        put("\u020e", "型号:");
        put("\u020f", "缓冲数据");
        put("\u0210", "用长度 0");
        put("\u0211", "用最长的");
        // As in the French text, \" quotes the name from {0} and \n starts a second line.
        put("\u0212", "名称 \"{0}\" 已经存在.\n请您选择另一个名称。");
        put("\u0213", "文件:");
        put("\u0214", "添加到文件末端");
        put("\u0215", "连续编号");
        put("\u0216", "代替");
        put("\u0217", "...");
        put("\u0218", "输入用户名");
        put("\u0219", "打印到端口");

        put("\u021e", "选择打印机");
        put("\u021a", "文件");
        put("\u021b", "选择 Windows 打印机");
        put("\u021c", "在下次打印过程中显示对话");
        put("\u021d", "到 Windows 默认打印机");
        put("\u021f", "打印机接口:");
        put("\u0220", "本地 IP-端口:");
        put("\u0222", "打印机:");
        put("\u0223", "使用默认打印机");
        put("\u0224", "提示输入用户名");
        put("\u0225", "总是提示输入用户名");
        put("\u0226", "继续");
        put("\u0227", "Windows 打印机名:");
        put("\u0230", new Dimension(400, 200));
        put("\u0231", new Dimension(400, 200));
        put("\u0232", new Dimension(400, 270));
        put("\u0233", new Dimension(500, 200));
        put("\u0234", new Dimension(500, 200));
        put("\u0235", new Dimension(525, 200));
        put("\u0236", new Dimension(475, 200));
        put("\u0237", new Dimension(840, 700));

        put("\u0250", "路径:");
        put("\u0251", "目录:");
        put("\u0252", "我的电脑");
        put("\u025a", "屏幕名称已经存在. 您要覆盖它吗?");

        // The leading space and asterisk are stored as part of the message text.
        put("\u025b", " *断开主机连接。");

        put("\u0260", "*JTerm 没有运行。 手动运行 JTerm 或者建立 startlauncher.properties 文件。 按帮助按钮获取更多信息。");
        // With "srv1" and "timeout" the message becomes "连接srv1失败: timeout".
        put("\u0270", "连接{0}失败: {1}");

        put("\u0300", "添加扩展名");
        put("\u0301", "扩展名:");
        put("\u0302", "应用程序");
        put("\u0303", "应用程序:");
        put("\u0304", "文件扩展名:");
        put("\u0305", "创建快捷方式到桌面");
        put("\u0306", "创建快捷方式到到开始菜单");
        put("\u0307", "程序组:");
        put("\u0308", "公共的");
        put("\u0309", "私人的");
        put("\u030a", "True Windows 客户端设置");

        put("\u0500", "请输入一个数字。");
        // {0} is the lower and {1} the upper bound; with 1 and 10 the text reads "请输入一个介于 1 和 10
        // 的数字。", keeping both spaces after the upper bound.
        put("\u0501", "请输入一个介于 {0} 和 {1}  的数字。");
        // Unlike the French entry, this message has no choice subformat, so its wording stays the
        // same whatever count {0} holds.
        put("\u0502", "请输入一个字符串，它的长度必须是 {0} 个字符。");
        put("\u0503", "缺少服务器数据!");
        put("\u0504", "字符串至少要由 {0} 个字符组成。");
        put("\u0505", "字符串不能长于 {1} 个字符。");

        put("\u0506", "打印机的配置不正确，请重新设置。");
        put("\u0507", "路径错误或不存在。");
        put("\u0508", "路径不存在或名称不符合通用的取名常规。");
        // {0} takes the name of the target the user has no permission to connect to.
        put("\u0509", "没有权限连接到 {0}，再尝试吗?");

        // These three paths equal the French class's values, so both locales point to the same
        // help directories.
        put("HELPBASE", "help/en/JTerm/Content/");
        put("SHRHELPBASE", "help/en/JTerm/Content/shared/");
        put("HELPBASEJWT", "help/en/jwt/Content/");

    }
}
