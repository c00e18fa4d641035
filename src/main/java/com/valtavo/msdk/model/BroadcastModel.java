package com.valtavo.msdk.model;

import java.io.Serializable;

/**
 * An element of the config's broadcast list; nothing reads its fields.
 */
public class BroadcastModel extends BaseModel implements Serializable {
}
