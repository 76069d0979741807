/*
 * Pairs a FormItem with a computed result, either a nullable Double or a nullable Location;
 * because the class is sealed, when-checks over it can be exhaustive.
 */
package com.ixvoto.nestforms.domain.model

import android.location.Location

sealed class CalculatedFormItemValue(val formItem: FormItem){

    class CalculatedFormItemDouble(formItem: FormItem, val value: Double?):CalculatedFormItemValue(formItem){
    }

    class CalculatedFormItemLocation(formItem: FormItem, val value: Location?):CalculatedFormItemValue(formItem){
    }

}
