/*
 * Looks up Android resource ids by reflection on the nested classes of the class named packageName
 * + ".R". The one-argument overloads use the static packageName, and the two-argument overloads
 * take the package explicitly. Every lookup returns 0 when it fails.
 */
package com.renvolor.util;

public class ResourceUtil {

    /**
     * Until setPackageName is called, the lookup class name is ".R", which cannot be found, so the
     * one-argument overloads return 0 after printing a stack trace.
     */
    private static String packageName = "";
    
    public static String getPackageName() {
        return packageName;
    }

    public static void setPackageName(String packageName) {
        ResourceUtil.packageName = packageName;
    }

    /**
     * 获取String的自定义资源Id值
     */
    public static int getStringResourseId(String name) {
        // The nested classes of R are lowercase, so "string" is used to match them.
        return getResourseIdByName(packageName, "string", name);
    }
    
    /**
     * 获取自定义存放视图的布局文件layout的自定资源Id值
     * 
     * @param name
     *            布局文件layout的名称，如activity_main
     */
    public static int getLayoutResourseId(String name) {
        return getResourseIdByName(packageName, "layout", name);
    }

    /**
     * 获取自定资源图片的Id值
     * 
     * @param name
     *            图片的名称，不带扩展名
     */
    public static int getDrawableResourseId(String name) {
        return getResourseIdByName(packageName, "drawable", name);
    }

    /**
     * 获取String的自定义资源Id值
     */
    public static int getStringResourseId(String packageName,String name) {
        return getResourseIdByName(packageName, "string", name);
    }
    
    public static int getLayoutResourseId(String packageName,String name) {
        return getResourseIdByName(packageName, "layout", name);
    }

    public static int getDrawableResourseId(String packageName,String name) {
        return getResourseIdByName(packageName, "drawable", name);
    }
    
    /**
     * 根据类型以及名称获取对应的资源Id
     */
    public static int getResourseIdByName(String packageName, String className, String name) {
        int id = 0;
        if (packageName == null || className == null || name == null) {
            return id;
        }
        try {
            // Nested class names look like pkg.R$layout, so splitting on '$' and taking the second
            // part gives the resource type to compare against className.
            Class<?>[] classes = Class.forName(packageName + ".R").getClasses();
            Class<?> desireClass = null;

            for (int i = 0; i < classes.length; ++i) {
                if (classes[i].getName().split("\\$")[1].equals(className)) {
                    desireClass = classes[i];
                    break;
                }
            }
            if (desireClass != null)
                id = desireClass.getField(name).getInt(desireClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // Returns 0 for a null argument, a missing nested class, a missing field or a reflection
        // failure.
        return id;
    }

}
