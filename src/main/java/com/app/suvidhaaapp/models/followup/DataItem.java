package com.app.suvidhaaapp.models.followup;

/**
 * A follow-up option: its code and its name.
 */
public class DataItem extends com.app.suvidhaaapp.models.statusList.DataItem {
}
