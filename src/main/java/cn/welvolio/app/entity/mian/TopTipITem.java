package cn.welvolio.app.entity.mian;

import java.io.Serializable;

/**
 * 顶部提示列表的一项。列表只被请求，内容不被读取，所以没有字段。
 */
public class TopTipITem implements Serializable{

}
