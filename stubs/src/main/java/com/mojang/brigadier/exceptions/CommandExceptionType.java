// Stand-in for Brigadier (com.mojang.brigadier.exceptions): the kind of a syntax error.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
