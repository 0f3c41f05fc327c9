package com.example.dangerouscargodriver.module

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.example.dangerouscargodriver.ui.activity.motorcade.MotorcadeDetailActivity

/**
 * "motorcade" 组的路由表，即 arouter-compiler 按 @Route 生成的 ARouter$$Group$$motorcade；
 * 这里没有该注解处理器，ARouter 扫描 dex 也找不到生成类，由 Application 用 addRouteGroup 登记
 */
class MotorcadeRouteGroup : IRouteGroup {
    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        // The key must equal the path used for navigation. The group "motorcade" matches the
        // path's first segment, as ARouter requires.
        atlas[ArouterConstant.MotorcadeDetailActivity] = RouteMeta.build(
            RouteType.ACTIVITY, MotorcadeDetailActivity::class.java,
            ArouterConstant.MotorcadeDetailActivity, "motorcade", null, -1, Int.MIN_VALUE
        )
    }
}

/**
 * 登记 arouter-api 自带的生成路由类（拦截器、依赖注入等服务），做 arouter-register 插件在编译时插进
 * LogisticsCenter.loadRouterMap() 的事：逐个 register(类名)，之后 init 不再扫描 dex。要在 ARouter.init 之前调用
 */
fun registerArouterApiRoutes() {
    // register is reached through reflection with access forced. If the library has no such
    // method, getDeclaredMethod throws NoSuchMethodException.
    val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
    register.isAccessible = true
    // Each name becomes a full class name in ARouter's routes package, such as
    // ARouter$$Root$$arouterapi.
    for (name in arrayOf("Root\$\$arouterapi", "Providers\$\$arouterapi")) {
        register.invoke(null, "com.alibaba.android.arouter.routes.ARouter\$\$$name")
    }
}
