package com.goldgov.nortalin.service;

import java.util.ArrayList;

/**
 * Stand-in for the platform's ValueMapList: the rows of a query.
 */
public class ValueMapList extends ArrayList<ValueMap> {
}
