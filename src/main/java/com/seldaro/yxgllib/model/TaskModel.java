/*
 * Public-field record whose int taskType pairs with the constants TYPE_TASK (1) and TYPE_TASK_ITEM
 * (2), next to a taskName and a protocol TaskItem.
 */
package com.seldaro.yxgllib.model;

import CSProtocol.CSProto;

/**
 * 任务中心里需要使用的数据模型
 *
 */
public class TaskModel {
    public static final int TYPE_TASK = 1;
    public static final int TYPE_TASK_ITEM = 2;
    public int taskType;
    public String taskName;
    public CSProto.TaskItem taskItem;
}
