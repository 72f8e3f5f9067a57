package com.talrolio.bt;

import java.io.Serializable;

/**
 * Serializable type with no fields, so it carries no state.
 */
public class BtTaskData implements Serializable {
}
