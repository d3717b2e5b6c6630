package com.vellatec.videowatermark.entity;

import java.io.Serializable;

/**
 * 描述：实体基类
 */

public class BaseBean implements Serializable {

}
