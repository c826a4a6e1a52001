/*
 * Wraps a DependenciesChecker so it can be passed on as one holder.
 */
package com.raltatia

class DependenciesCheckerHolder(val dependenciesChecker: DependenciesChecker)
