package com.bratetix.commonapp.module.message;

import java.io.Serializable;

/**
 * Carries no data; posting it asks AppService to count the unread system and chat messages.
 */
public class QueryUnReadData implements Serializable {
}
