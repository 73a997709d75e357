/*
 * Serializable type that declares no fields besides serialVersionUID.
 */
package com.calnotra.android.bean;

import java.io.Serializable;

/**
 * 企业资讯栏目
 */
public class EnterpriseColumn implements Serializable {
	private static final long serialVersionUID = 1L;
}
