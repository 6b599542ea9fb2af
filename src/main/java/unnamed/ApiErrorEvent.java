package unnamed;

import com.yixia.baselibrary.base.BaseModel;

/**
 * The answer of a favourites request (the models CategoryResult and DeleteCollection extend it): the
 * app's BaseModel, its status and message. A request that failed reaches the screen as one.
 */
public class ApiErrorEvent extends BaseModel {
}
