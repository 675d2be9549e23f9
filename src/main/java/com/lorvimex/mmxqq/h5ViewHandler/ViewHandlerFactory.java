/*
 * Maps route names to handler classes and creates a new handler instance on each lookup. The table
 * is filled once in a static block and is only read afterwards within this class. createHandler
 * lowercases the route name, looks up the class and instantiates it by reflection through its
 * no-argument constructor. An empty name, an unknown name or a failed instantiation all return
 * null.
 */
package com.lorvimex.mmxqq.h5ViewHandler;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 模式工厂。加载对应的模式处理类
 */

public class ViewHandlerFactory {

    /**
     * The map uses raw Class values, so the cast in createHandler depends on every registered
     * class being a ViewHandler subclass with an accessible no-argument constructor.
     */
    private static Map<String, Class> viewHandlerClassMap;

    static {
        // Every key is lowercase because lookups lowercase the route name first; a key with
        // capitals would never match.
        viewHandlerClassMap = new HashMap<>();
        viewHandlerClassMap.put("home", HomeHandler.class);
        viewHandlerClassMap.put("login", LoginHandler.class);
        viewHandlerClassMap.put("invite", InviteHandler.class);
        viewHandlerClassMap.put("account_relate", AccountRelateHandler.class);
        viewHandlerClassMap.put("account_invited", AccountInvitedHandler.class);
        viewHandlerClassMap.put("proxy", ProxyHandler.class);
        viewHandlerClassMap.put("me", MeHandler.class);
        viewHandlerClassMap.put("spouse_account", SpouseAccountHandler.class);
        viewHandlerClassMap.put("profile", ProfileHandler.class);
        viewHandlerClassMap.put("rename", RenameHandler.class);
        viewHandlerClassMap.put("babyinfo", BabyInfoHandler.class);
        viewHandlerClassMap.put("message_center", MessageHandler.class);
        viewHandlerClassMap.put("course_list", CourseListHandler.class);
        viewHandlerClassMap.put("course_series", CourseSeriesHandler.class);
        viewHandlerClassMap.put("course_detail", CourseDetailHandler.class);
        viewHandlerClassMap.put("setting", SettingHandler.class);
        viewHandlerClassMap.put("about", AboutHandler.class);
        viewHandlerClassMap.put("task_record", TaskRecordHandler.class);
        viewHandlerClassMap.put("accompany_record", AccompanyRecordHandler.class);
        viewHandlerClassMap.put("accompany_task", AccompanyTaskHandler.class);
    }


    public static ViewHandler createHandler(String routeName) {

        if (TextUtils.isEmpty(routeName)) {
            return null;
        } else {
            // Lowercasing makes routes case-insensitive, so "Course_Detail" and "COURSE_DETAIL"
            // both find CourseDetailHandler.
            Class handlerClass = viewHandlerClassMap.get(routeName.toLowerCase());
            if (handlerClass != null) {
                try {
                    // A new object is built on every call, so no handler state carries over from
                    // one route to the next.
                    return (ViewHandler) handlerClass.newInstance();
                } catch (InstantiationException e) {
                    // Both exceptions are only printed, and execution then falls through to the
                    // final return of null.
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
