package com.bratetix.commonapp.module.personalfunc.mytask;

/**
 * Posted after the task list changed; carries no data.
 */
public class TaskData {
}
