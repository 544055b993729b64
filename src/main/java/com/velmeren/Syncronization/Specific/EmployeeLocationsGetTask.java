package com.velmeren.Syncronization.Specific;

import com.velmeren.DB.Models.DBEmployeeLocationsMap;
import com.velmeren.isskit.Synchronization.StandardGetTask;

import java.util.Map;

/**
 * Downloads which locations each employee may access (the company list filters on it).
 */
public class EmployeeLocationsGetTask extends StandardGetTask {
    public EmployeeLocationsGetTask(Map<String, Object> params) {
        super("employee/locations", params, DBEmployeeLocationsMap.class);
    }
}
