package com.valtavo.msdk.model;

import java.io.Serializable;

/**
 * An element of the config's notice list; nothing reads its fields.
 */
public class NoticeModel extends BaseModel implements Serializable {
}
