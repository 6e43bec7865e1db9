/*
 * Gson type token for ArrayList<ColorTypeModel>, used to parse category.json.
 */
package com.jaltarix.fragment

import com.jaltarix.entity.ColorTypeModel
import com.google.gson.reflect.TypeToken

class ColorTypeListToken : TypeToken<ArrayList<ColorTypeModel>>() {
}
