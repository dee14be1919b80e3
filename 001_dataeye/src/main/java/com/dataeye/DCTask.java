/*
 * Reports task start, completion and failure as events tied together by task id. begin sends a
 * one-shot _DESelf_TaskBegin and also opens a _DESelf_TaskEnd span labelled with the task id;
 * complete and fail close that span with result 1 or 0. Each method returns early when a.g() is
 * null, adds the current level from a.g().g, and calls r.a only while b.b is true.
 */
package com.dataeye;

import android.text.TextUtils;

import com.dataeye.c.a;
import com.dataeye.c.b;
import com.dataeye.c.r;
import com.dataeye.c.s;
import com.dataeye.c.z;

import java.util.HashMap;
import java.util.Map;

public class DCTask {

    /**
     * 任务开始事件接口
     *
     * @param taskId            任务所属任务链的ID标记
     * @param taskType          任务类型变量
     */
    public static void begin(String taskId, DCTaskType taskType)
    {

        if (a.g() == null) {
            s.c("Invoke DCTask.begin() fail , DataEye SDK need init first!");
            return;
        }
        Map map = new HashMap();
        map.put("taskId", taskId);
        // A null taskType makes val() throw a NullPointerException here.
        map.put("taskType", String.valueOf(taskType.val()));
        map.put("level", String.valueOf(a.g().g));

        DCEvent.onEvent("_DESelf_TaskBegin", map);
        // The same map goes to both events, and taskId is the label, so complete or fail with the
        // same taskId closes this span.
        DCEvent.onEventBegin("_DESelf_TaskEnd", map, taskId);

        if (b.b)
            r.a("DCTask_begin");
    }

    /**
     * 任务开始事件接口，任务类型以整数ID传入
     *
     * @param taskId            任务所属任务链的ID标记
     * @param taskType          任务类型变量
     */
    public static void begin(String taskId, int taskType) {
        // Converts the int through DCTaskType.typeId2Type and then follows the enum path.
        DCTask.begin(taskId, DCTaskType.typeId2Type(taskType));
    }

    /**
     * 任务完成事件接口
     *
     * @param taskId    任务所属任务链的ID标记
     */
    public static void complete(String taskId)
    {

        if (a.g() == null) {
            s.c("Invoke DCTask.complete() fail , DataEye SDK need init first!");
            return;
        }
        Map map = new HashMap();
        map.put("taskId", taskId);
        // result 1 marks completion; fail sends 0 on the same event id and label.
        map.put("result", "1");
        map.put("level", String.valueOf(a.g().g));
        DCEvent.onEventEnd("_DESelf_TaskEnd", map, taskId);

        if (b.b)
            r.a("DCTask_complete");
    }

    /**
     * 任务失败事件接口
     *
     * @param taskId            任务所属任务链的ID标记
     * @param reason            任务失败原因
     */
    public static void fail(String taskId , String reason)
    {

        if (a.g() == null) {
            s.c("Invoke DCTask.fail() fail , DataEye SDK need init first!");
            return;
        }

        // A null or empty reason becomes "-"; other values go through z.a with 128, the same
        // treatment DCItem gives its reasons.
        String taskReason = TextUtils.isEmpty(reason) ? "-" : z.a(reason, 128);
        Map map = new HashMap();
        map.put("taskId", taskId);
        map.put("result", "0");
        map.put("level", String.valueOf(a.g().g));
        map.put("reason", taskReason);
        DCEvent.onEventEnd("_DESelf_TaskEnd", map, taskId);

        if (b.b)
            r.a("DCTask_fail");
    }

}
