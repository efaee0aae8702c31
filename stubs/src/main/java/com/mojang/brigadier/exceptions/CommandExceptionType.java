// Stand-in for com.mojang.brigadier.exceptions.CommandExceptionType of Brigadier: plain code written for this mod, not the original.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
