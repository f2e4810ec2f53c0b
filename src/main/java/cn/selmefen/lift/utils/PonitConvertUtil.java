package cn.selmefen.lift.utils;

/**
 * 坐标点转换类
 */
public class PonitConvertUtil {
}
