package com.example.game.network.entiy

/**
 * The class that the data of a server answer is parsed into.
 */
class ModulesClazz<T>(val clazz: Class<T>)
