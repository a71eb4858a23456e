package unnamed

/** The task-list page closed on the tab [tabId] (0 pending, 1 edit). */
class TaskListsEvent(val tabId: Int)
