/*
 * Serializable type that declares no fields besides serialVersionUID.
 */
package com.calnotra.android.bean;

import java.io.Serializable;

/**
 * 书券信息
 */
public class CardDtoInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
