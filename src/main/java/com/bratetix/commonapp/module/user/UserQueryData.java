package com.bratetix.commonapp.module.user;

import java.io.Serializable;

/**
 * Carries no data; posting it asks AppService to reload the logged-in user from the server.
 */
public class UserQueryData implements Serializable {
}
