package com.quavovo.entity;

/**
 * The user a login reply carries: the account with the session id, user id and card id the server
 * gave it.
 */
public class UserInfo extends Account {
}
