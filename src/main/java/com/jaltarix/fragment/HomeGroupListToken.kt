/*
 * Gson type token for ArrayList<ColorGroupModel>, used to parse groups.json.
 */
package com.jaltarix.fragment

import com.jaltarix.entity.ColorGroupModel
import com.google.gson.reflect.TypeToken

class HomeGroupListToken : TypeToken<ArrayList<ColorGroupModel>>() {
}
