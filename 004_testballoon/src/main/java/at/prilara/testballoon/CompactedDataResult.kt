package at.prilara.testballoon

internal data class CompactedDataResult(val name:String, val result:Result<*>)
