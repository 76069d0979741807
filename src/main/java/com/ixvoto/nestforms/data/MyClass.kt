/*
 * Declares an empty class with no members, state or behavior.
 */
package com.ixvoto.nestforms.data

class MyClass {

}
