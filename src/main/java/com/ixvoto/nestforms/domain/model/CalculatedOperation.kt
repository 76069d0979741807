/*
 * Maps arithmetic operator symbols to enum constants; NONE has a null symbol, so getValueByOperand
 * can never return it.
 */
package com.ixvoto.nestforms.domain.model

import java.security.InvalidKeyException

enum class CalculatedOperation(val operation: String?) {
    ADDITION("+"),
    SUBTRACTION("-"),
    DIVISION("/"),
    MULTIPLICATION("*"),
    POWER("^"),
    NONE(null);
    companion object {
        @JvmStatic
        @Throws(InvalidKeyException::class)
        fun getValueByOperand(operation: String): CalculatedOperation {
            // Searches the constants in declaration order; for example, "^" gives POWER, while "%"
            // throws InvalidKeyException.
            val operationValue =
                values().firstOrNull { it.operation == operation }
                    ?: throw InvalidKeyException("Not supported operation $operation")
            return operationValue
        }
    }
}
