package com.bratetix.commonapp.module.identy;

import java.io.Serializable;

/**
 * Signal that AgentChooseActivity's agent list changed; the list itself stays in the screen.
 */
public class AgentListData implements Serializable {
}
