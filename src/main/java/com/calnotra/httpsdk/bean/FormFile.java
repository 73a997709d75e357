package com.calnotra.httpsdk.bean;

/**
 * 上传文件（AbstractHttpURLPostForFile 的保留字段类型）
 */
public class FormFile {
}
