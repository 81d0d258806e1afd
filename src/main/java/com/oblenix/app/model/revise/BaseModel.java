package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 实体类基类
 */
public abstract class BaseModel implements Serializable{
}
