/*
 * Chooses server base addresses for the development or live environment and turns a request
 * message into a background task. Each host getter checks GlobalConfig.isDev() on every call, so
 * flipping that flag changes the returned host for the next call. addTask maps a TaskMehod value
 * to one task class, wraps the given RestMsg in it, and hands the task to the shared
 * ThreadPoolService.
 */
package com.seldaro.yxgl.communication;

import com.seldaro.yxgl.communication.task.CppGetTask;
import com.seldaro.yxgl.communication.task.GetTask;
import com.seldaro.yxgl.communication.task.JsonDeleteTask;
import com.seldaro.yxgl.communication.task.JsonGetTask;
import com.seldaro.yxgl.communication.task.JsonPostTask;
import com.seldaro.yxgl.communication.task.JsonPutTask;
import com.seldaro.yxgl.communication.task.PaasDeleteTask;
import com.seldaro.yxgl.communication.task.PaasGetTask;
import com.seldaro.yxgl.communication.task.PaasPostTask;
import com.seldaro.yxgl.communication.task.PostTask;
import com.seldaro.yxgl.communication.task.Task;
import com.seldaro.yxgl.communication.task.ThreadPoolService;
import com.seldaro.yxgl.lib.GlobalConfig;

public class RestClient {

    /**
     * Test hosts. The last three share one machine and differ only by port.
     */
    public static final String PHP_HOST_TEST = "http://mapi.testhost.example";
    public static final String GO_PHP_TEST = "http://203.0.113.10:10001";
    public static final String CPP_HOST_TEST = "http://203.0.113.10:5868";
    public static final String GO_HOST_TEST = "http://203.0.113.10:10008";

    /**
     * Live hosts, returned in place of the test ones whenever GlobalConfig.isDev() is false.
     */
    public static final String PHP_HOST_OFFICAL = "http://mapi.livehost.example";
    public static final String GO_PHP_OFFICAL = "http://app.livehost.example";
    public static final String CPP_HOST_OFFICAL = "http://cppapi.livehost.example";
    public static final String GO_HOST_OFFICAL = "http://goapi.livehost.example";
    
    public static String getGoServeUrl(){
    	if (GlobalConfig.isDev()){
    		return GO_HOST_TEST;
    	}else{
    		return GO_HOST_OFFICAL;
    	}
    }
    
    public static String getPhpGoSeveUrl(){
    	if (GlobalConfig.isDev()){
    		return GO_PHP_TEST;
    	}else{
    		return GO_PHP_OFFICAL;
    	}
    }

    /**
     * Despite the generic name, this returns the CPP host pair.
     */
    public static String getServerURL(){
	if (GlobalConfig.isDev()){
    		return CPP_HOST_TEST;
    	}else{
    		return CPP_HOST_OFFICAL;
    	}
    }
    
    /**
     * Each constant selects exactly one task class in addTask. A constant added without its own
     * case falls to the default branch and is sent as a PostTask.
     */
    public static enum TaskMehod {
        GET,
        POST,
        PAAS_GET,
        PAAS_POST,
        CPP_GET,  //cpp的http get
        PAAS_DELETE,
        JASON_GET,
        JASON_POST,
        JASON_DELETE,
        JASON_PUT;
    }

    public static void addTask(TaskMehod method, RestMsg msg) {
        Task task;
        switch (method) {
            case GET:
                task = new GetTask(msg);
                break;
            case POST:
                task = new PostTask(msg);
                break;
            case PAAS_GET:
                task = new PaasGetTask(msg);
                break;
            case PAAS_POST:
                task = new PaasPostTask(msg);
                break;
            case CPP_GET:
                task = new CppGetTask(msg);
                break;
            case PAAS_DELETE:
                task = new PaasDeleteTask(msg);
            	break;
            case JASON_GET:
            	task = new JsonGetTask(msg);
            	break;
            case JASON_POST:
            	task = new JsonPostTask(msg);
            	break;
            case JASON_DELETE:
            	task = new JsonDeleteTask(msg);
            	break;
            case JASON_PUT:
            	task = new JsonPutTask(msg);
                break;
            // No current constant reaches this branch, since every one has a case above.
            default:
                task = new PostTask(msg);
                break;
        }
        // The task runs on the pool, so addTask returns without waiting for it and reports no
        // result or failure itself.
        ThreadPoolService.getInstance().execute(task);
    }
}
