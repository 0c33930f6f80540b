package com.bratetix.commonapp.module.editinfo.widget.hobby;

import java.io.Serializable;

/**
 * Signal that SelfHobbyActivity's tag list has been loaded; it carries no data.
 */
public class TagListData implements Serializable {
}
