/*
 * Base for each endpoint request: it holds the parameter helper and a shared Gson instance.
 * Results reach callers only as EventBus posts built by postEvent, never as return values.
 */
package com.priratra.xiangmei.eat.http;

import com.google.gson.Gson;
import com.priratra.xiangmei.eat.model.EventInfo;

import de.greenrobot.event.EventBus;

public abstract class AbstrctRequest implements IRequest {

    protected ParamsHelper mParamsHelper;
    protected Gson gson;
    protected final String TAG = "AbstrctRequest";


    public AbstrctRequest(ParamsHelper params) {
        this.mParamsHelper = params;
        gson = new Gson();
    }

    /**
     * Each call posts one EventInfo with the id and payload. When the first payload is the Integer
     * 8, that Integer is also posted on its own, so subscribers to Integer receive it.
     */
    protected void postEvent(int what,Object...obj){
        EventBus.getDefault().post(new EventInfo(what,obj));
        if(obj.length > 0 && (obj[0] instanceof Integer) && ((int) obj[0] == 8)){
            EventBus.getDefault().post(obj[0]);
        }
    }


    /**
     * 0 equals Volley's Request.Method.GET, so subclasses send GET unless they override this.
     */
    @Override
    public int getMethod() {
        return 0;
    }
}
