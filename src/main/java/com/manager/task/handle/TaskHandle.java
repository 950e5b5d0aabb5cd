package com.manager.task.handle;

/**
 * Given to Task.execute by TaskRunner; a null handle means the task runs inline inside another task.
 */
public class TaskHandle {
}
