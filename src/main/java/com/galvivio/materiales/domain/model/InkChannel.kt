/*
 * Fixed set of five ink channels; each InkTank is tagged with one.
 */
package com.galvivio.materiales.domain.model

enum class InkChannel { C, M, Y, K, W }
